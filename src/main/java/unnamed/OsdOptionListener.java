package unnamed;

/** Receives the OSD items that PlayerOsdDialog's toggles leave checked, in the order of its titles. */
public interface OsdOptionListener {
    void onChangeOsdType(boolean[] checkedList);
}
