/*
 * Holds the parsed access config and turns its login-type codes into display names. The order of
 * list is kept, so thirdLoginTypeArray returns names in the configured order. getList hands out a
 * copy, while setList stores the caller's list itself. The static code table is filled once at
 * class load and only read afterwards.
 */
package com.synofen.overseasdk.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The access config (server /sdk/v3/access/conf, saved as "synofen_config", or assets
 * initServer.json): the login types in order, the password options and the Korea flag.
 */
public class SynoFenSDKConfigModel {

    /**
     * Login-type code to the name the account pages use (as BindInfoTools names them).
     */
    private static final Map<String, String> THIRD_NAMES = new HashMap<>();

    static {
        THIRD_NAMES.put("gp", "google");
        THIRD_NAMES.put("fc", "facebook");
        THIRD_NAMES.put("tw", "twitter");
        THIRD_NAMES.put("ln", "line");
        THIRD_NAMES.put("ap", "accountPassword");
        THIRD_NAMES.put("pgs", "googlepc");
    }

    private List<String> list;
    /**
     * Starts as an empty Pwd with reg 0, so a config without a pwd block reads as reg 0.
     */
    private Pwd pwd = new Pwd();
    private boolean kr;

    public SynoFenSDKConfigModel() {
    }

    /**
     * A copy, so callers may change it without changing the config; null when there is none.
     */
    public List<String> getList() {
        return list == null ? null : new ArrayList<>(list);
    }

    public void setList(List<String> list) {
        // Stores the reference, not a copy, so later changes to the caller's list show up in the
        // config.
        this.list = list;
    }

    public Pwd getPwd() {
        return pwd;
    }

    public void setPwd(Pwd pwd) {
        this.pwd = pwd;
    }

    public boolean isKr() {
        return kr;
    }

    public void setKr(boolean kr) {
        this.kr = kr;
    }

    /**
     * The names of the configured login types, in order, e.g. ["google","facebook"]; codes
     * without a name ("yk", "code") are left out.
     */
    public List<String> thirdLoginTypeArray() {
        List<String> names = new ArrayList<>();
        // A null list yields an empty result, never null.
        if (list != null) {
            for (String code : list) {
                // Example: list ["gp","yk","ap"] gives ["google","accountPassword"], and "yk" is
                // dropped because it has no entry. A code listed twice appears twice.
                if (THIRD_NAMES.containsKey(code)) {
                    names.add(THIRD_NAMES.get(code));
                }
            }
        }
        return names;
    }

    /**
     * Password options: reg 0 offers registration.
     */
    public static class Pwd {
        /**
         * Defaults to 0 when unset.
         */
        private int reg;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }
    }
}
