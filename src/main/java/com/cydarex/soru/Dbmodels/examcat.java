package com.cydarex.soru.Dbmodels;

import com.orm.SugarRecord;

/**
 * The counts of the last attempt per test: tid test id, ds right, ys wrong, bos empty,
 * ts total.
 */
public class examcat extends SugarRecord {
    /**
     * The counts are kept as strings and must be parsed before doing arithmetic.
     */
    String tid, ds, ys, bos, ts;

    /**
     * Sugar ORM needs this empty constructor to build rows it reads.
     */
    public examcat() {
    }

    public String getTid() {
        return tid;
    }

    public String getDs() {
        return ds;
    }

    public String getYs() {
        return ys;
    }

    public String getBos() {
        return bos;
    }

    public String getTs() {
        return ts;
    }
}
