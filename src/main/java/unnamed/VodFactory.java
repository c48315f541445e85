package unnamed;

/** Makes catalogue titles. */
public final class VodFactory {

    private VodFactory() {
    }

    public static VodItem create(String title, String date, String rate, String pic, String remarks) {
        return new VodItem(title, date, rate, pic, remarks);
    }
}
