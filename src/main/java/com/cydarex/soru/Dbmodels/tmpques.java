package com.cydarex.soru.Dbmodels;

import com.orm.SugarRecord;

/**
 * The answers of the running test: qid question id, ans the right answer, uans the text of the
 * option picked, ansval its letter (A-E, "-" when none matched).
 */
public class tmpques extends SugarRecord {
    /**
     * ansval is stored separately, because uans holds the option text and not its letter.
     */
    String qid, ans, uans, ansval;

    /**
     * Sugar ORM needs this empty constructor to build rows it reads.
     */
    public tmpques() {
    }

    public String getQid() {
        return qid;
    }

    public String getAns() {
        return ans;
    }

    public String getUans() {
        return uans;
    }

    public String getAnsval() {
        return ansval;
    }
}
