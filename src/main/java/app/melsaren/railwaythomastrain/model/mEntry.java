/*
 * Gson model for one row of the feed that DataApi parses. Each field name, including the gsx$
 * prefix, is used as the JSON key. Every column value is an object whose text sits under the $t
 * key, which is why each column has its own small wrapper class with a single $t string. Values
 * stay strings, even the boolean and percentage columns, so callers must parse them. toJson
 * serializes the row back with Gson.
 */
package app.melsaren.railwaythomastrain.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class mEntry implements Serializable {

    /**
     * Gson matches this field to the JSON key "gsx$gameid" verbatim, since no annotation renames
     * it; the same holds for every gsx$ field below.
     */
    public gameid gsx$gameid;

    public gamename gsx$gamename;

    public booleanads gsx$booleanads;

    public bannerid gsx$bannerid;

    public interstitialid gsx$interstitialid;

    /**
     * Percentage columns arrive as text in $t; a caller needs Integer.parseInt or similar, which
     * throws on non-numeric text.
     */
    public admobpercentage gsx$admobpercentage;

    public mybannerpercentage gsx$mybannerpercentage;

    public booleankeyword gsx$booleankeyword;

    public keyword gsx$keyword;

    public actionleft gsx$actionleft;

    public startappacc gsx$startappacc;

    public startappapp gsx$startappapp;

    /**
     * Like booleanads and booleankeyword, this flag is a string, so a test must compare its $t
     * text rather than read a boolean.
     */
    public booleanstartapp gsx$booleanstartapp;

    public gameid getGsx$gameid() {
        return gsx$gameid;
    }

    public gamename getGsx$gamename() {
        return gsx$gamename;
    }

    public booleanads getGsx$booleanads() {
        return gsx$booleanads;
    }

    public bannerid getGsx$bannerid() {
        return gsx$bannerid;
    }

    public interstitialid getGsx$interstitialid() {
        return gsx$interstitialid;
    }

    public admobpercentage getGsx$admobpercentage() {
        return gsx$admobpercentage;
    }

    public mybannerpercentage getGsx$mybannerpercentage() {
        return gsx$mybannerpercentage;
    }

    public booleankeyword getGsx$booleankeyword() {
        return gsx$booleankeyword;
    }

    public keyword getGsx$keyword() {
        return gsx$keyword;
    }

    public actionleft getGsx$actionleft() {
        return gsx$actionleft;
    }

    public startappacc getGsx$startappacc() {
        return gsx$startappacc;
    }

    public startappapp getGsx$startappapp() {
        return gsx$startappapp;
    }

    public booleanstartapp getGsx$booleanstartapp() {
        return gsx$booleanstartapp;
    }

    /**
     * Each wrapper holds one cell value; Gson leaves the enclosing gsx$ field null when the column
     * key is absent, so calling get$t needs a null check first.
     */
    public class gameid implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class gamename implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class interstitialid implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class admobpercentage implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class mybannerpercentage implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class booleankeyword implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class keyword implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class actionleft implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class booleanads implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class bannerid implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class startappacc implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class startappapp implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    public class booleanstartapp implements Serializable {
        public String $t;

        public String get$t() {
            return $t;
        }
    }

    /**
     * Serializes this row with a fresh Gson instance; null columns are left out, because Gson
     * skips nulls by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
