package unnamed;

/** The age bands of kids mode, stored by index as kids_age. */
public enum KidsAge {
    TODDLER("0–3 岁"), PRESCHOOL("4–6 岁"), SCHOOL("7 岁以上");

    public final String label;

    KidsAge(String label) {
        this.label = label;
    }
}
