package unnamed;

import com.google.gson.annotations.SerializedName;

/** A user rule that rewrites channel names: a literal or regex pattern and its replacement. */
public final class NameRule {
    @SerializedName("pattern")
    public String pattern;
    @SerializedName("replacement")
    public String replacement;
    @SerializedName("regex")
    public boolean regex;
}
