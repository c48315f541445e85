package unnamed;

import java.util.ArrayList;

/** A live channel: its name, group, detail and lines. */
public final class LiveChannel {
    public final String name;
    public final String group;
    public String detail;
    /** Where the channel comes from ("ysp" for the web channel list, else "") and its id there. */
    public String source = "";
    public String id = "";
    public final ArrayList<ChannelLine> lines = new ArrayList<>();

    public LiveChannel(String name, String group) {
        this.name = name;
        this.group = group;
    }

    public void addLine(ChannelLine line) {
        for (ChannelLine known : lines) if (known.url.equals(line.url)) return;
        lines.add(line);
    }
}
