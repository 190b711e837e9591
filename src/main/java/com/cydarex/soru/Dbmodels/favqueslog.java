package com.cydarex.soru.Dbmodels;

import com.orm.SugarRecord;

/**
 * A favourite question, by soruid.
 */
public class favqueslog extends SugarRecord {
    /**
     * Kept as a string, the same way as other question ids.
     */
    String soruid;

    /**
     * Sugar ORM needs this empty constructor to build rows it reads.
     */
    public favqueslog() {
    }

    public String getSoruid() {
        return soruid;
    }
}
