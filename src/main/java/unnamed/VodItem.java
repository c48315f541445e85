/*
 * Holds a catalogue title's five display strings, fixed at construction; VodFactory builds them,
 * and fromVod leaves date and rate empty.
 */
package unnamed;

/** A title of the catalogue. */
public final class VodItem {
    public final String title;
    public final String date;
    public final String rate;
    public final String pic;
    public final String remarks;

    public VodItem(String title, String date, String rate, String pic, String remarks) {
        this.title = title;
        this.date = date;
        this.rate = rate;
        this.pic = pic;
        this.remarks = remarks;
    }
}
