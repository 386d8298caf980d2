/*
 * Mutable set of fourteen int settings for select, query, Q and link frequency. Each setter stores
 * its value unchecked, and each getter returns it as is.
 */
package pelbero.tag;

public class Gen2Parameters {

    /**
     * Every field starts at -1, so a getter that returns -1 means its setter was never called or
     * was given -1.
     */
    private int selectTarget = -1;
    private int selectAction = -1;
    private int selectTruncate = -1;

    /**
     * Nothing in this class keeps minQ <= startQ <= maxQ or ties q to them, so callers must keep
     * these values consistent.
     */
    private int q = -1;
    private int startQ = -1;
    private int minQ = -1;
    private int maxQ = -1;

    /**
     * The query fields are independent of each other, and no setter checks them against the others
     * or against linkFrequency.
     */
    private int queryDR = -1;
    private int queryM = -1;
    private int queryTRext = -1;
    private int querySel = -1;
    private int querySession = -1;
    private int queryTarget = -1;
    private int linkFrequency = -1;

    /**
     * Accepts any int, including negative values other than -1, without validation.
     */
    public void setSelectTruncate(int selectTruncate){
        this.selectTruncate = selectTruncate;
    }

    public void setStartQ(int startQ){
        this.startQ = startQ;
    }

    public int getLinkFrequency() {
        return this.linkFrequency;
    }

    public int getMaxQ() {
        return this.maxQ;
    }

    public int getMinQ() {
        return this.minQ;
    }

    public int getQ() {
        return this.q;
    }

    public int getQueryDR() {
        return this.queryDR;
    }

    public int getQueryM() {
        return this.queryM;
    }

    public int getQuerySel() {
        return this.querySel;
    }

    public int getQuerySession() {
        return this.querySession;
    }

    public int getQueryTRext() {
        return this.queryTRext;
    }

    public int getQueryTarget() {
        return queryTarget;
    }

    public int getSelectAction() {
        return selectAction;
    }

    public int getSelectTarget() {
        return selectTarget;
    }

    public int getSelectTruncate() {
        return selectTruncate;
    }

    public int getStartQ() {
        return startQ;
    }

    /**
     * Stored exactly as given; the class applies no unit or conversion.
     */
    public void setLinkFrequency(int linkFrequency) {
        this.linkFrequency = linkFrequency;
    }

    public void setMaxQ(int maxQ) {
        this.maxQ = maxQ;
    }

    public void setMinQ(int minQ) {
        this.minQ = minQ;
    }

    public void setQ(int q) {
        this.q = q;
    }

    public void setQueryDR(int queryDR) {
        this.queryDR = queryDR;
    }

    public void setQueryM(int queryM) {
        this.queryM = queryM;
    }

    public void setQuerySel(int querySel) {
        this.querySel = querySel;
    }

    public void setQuerySession(int querySession) {
        this.querySession = querySession;
    }

    public void setQueryTRext(int queryTRext) {
        this.queryTRext = queryTRext;
    }

    public void setQueryTarget(int queryTarget) {
        this.queryTarget = queryTarget;
    }

    public void setSelectAction(int selectAction) {
        this.selectAction = selectAction;
    }

    public void setSelectTarget(int selectTarget) {
        this.selectTarget = selectTarget;
    }

    @Override
    public String toString(){
        return "Gen2Entity{" +
                "selectTarget=" + selectTarget +
                ", selectAction=" + selectAction +
                ", selectTruncate=" + selectTruncate +
                ", q=" + q +
                ", startQ=" + startQ +
                ", minQ=" + minQ +
                ", maxQ=" + maxQ +
                ", queryDR=" + queryDR +
                ", queryM=" + queryM +
                ", queryTRext=" + queryTRext +
                ", querySel=" + querySel +
                ", querySession=" + querySession +
                ", queryTarget=" + queryTarget +
                ", linkFrequency=" + linkFrequency +
                '}';
    }
}
