/*
 * Runs one of several fixed SQLite statements, chosen by kind, against the object passed to
 * invoke, using key as the only query argument. Kinds 0, 1, 2 and the default branch delete rows
 * from Config, Device, Keep and Track; kinds 3, 4, 5 and 7 read a Keep, a list of kids_mark keys,
 * a kids_mark count and a list of Track rows; kind 6 works on plain strings instead. Each database
 * branch obtains a statement through u on the argument and closes it in a finally block. Instances
 * hold no other state, so one instance can be invoked repeatedly with the same key.
 */
package unnamed;

import com.tornerix.android.tv.bean.Keep;
import com.tornerix.android.tv.bean.Track;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class DaoQuery implements Function1 {
    /**
     * Selects the branch in invoke; any value outside 0 to 7 falls through to the default branch,
     * which deletes Track rows.
     */
    public final int kind;
    /**
     * The single query argument for every SQL branch, and the prefix or fallback string for kind
     * 6, which calls its length and concat and so needs it non-null.
     */
    public final String key;

    /**
     * The string comes first and the kind second, the reverse of the field order, so callers must
     * pass them in this order.
     */
    public DaoQuery(String str, int i) {
        this.kind = i;
        this.key = str;
    }

    /**
     * Returns null for every delete branch and for kind 3 when no row matches; otherwise a Keep,
     * an ArrayList, a boxed Integer or a String, depending on kind. The argument must be of the
     * type its branch casts it to, oh3 for the SQL kinds and String for kind 6, or a
     * ClassCastException is thrown.
     */
    @Override
    public final Object invoke(Object obj) {
        Object result = null;
        switch (this.kind) {

            case 0: {
                oh3 tx = (oh3) obj;
                String sql = "DELETE FROM Config WHERE url = ?";
                qh3 __preparedStmtOfDeleteUrl;
                __preparedStmtOfDeleteUrl = tx.u(sql);
                try {
                    // A null key goes to c(1) rather than i(1, key); the same pattern repeats in
                    // each branch that tests the key for null.
                    boolean _argIsNull = key == null;
                    if (_argIsNull) __preparedStmtOfDeleteUrl.c(1);
                    else __preparedStmtOfDeleteUrl.i(1, key);
                    __preparedStmtOfDeleteUrl.t();
                } finally {
                    // Closing in finally releases the statement even when the call above throws.
                    __preparedStmtOfDeleteUrl.close();
                }
                // Delete branches report nothing back, so the caller cannot tell how many rows
                // were removed.
                result = null;
                break;
            }

            case 1: {
                oh3 tx = (oh3) obj;
                String sql = "DELETE FROM Device WHERE uuid = ?";
                qh3 __preparedStmtOfDeleteUuid;
                __preparedStmtOfDeleteUuid = tx.u(sql);
                try {
                    boolean _argIsNull = key == null;
                    if (_argIsNull) __preparedStmtOfDeleteUuid.c(1);
                    else __preparedStmtOfDeleteUuid.i(1, key);
                    __preparedStmtOfDeleteUuid.t();
                } finally {
                    __preparedStmtOfDeleteUuid.close();
                }
                result = null;
                break;
            }

            case 2: {
                oh3 tx9 = (oh3) obj;
                // Only Keep rows with type 1 are removed; rows of other types sharing the same key
                // stay.
                String sql2 = "DELETE FROM Keep WHERE type = 1 AND `key` = ?";
                qh3 __preparedStmtOfDeleteLive0;
                __preparedStmtOfDeleteLive0 = tx9.u(sql2);
                try {
                    boolean _argIsNull = key == null;
                    if (_argIsNull) __preparedStmtOfDeleteLive0.c(1);
                    else __preparedStmtOfDeleteLive0.i(1, key);
                    __preparedStmtOfDeleteLive0.t();
                } finally {
                    __preparedStmtOfDeleteLive0.close();
                }
                result = null;
                break;
            }

            case 3: {
                oh3 tx = (oh3) obj;
                // Same filter as kind 2, type 1 plus key, so kind 3 reads from exactly the rows
                // kind 2 would delete.
                String sql3 = "SELECT * FROM Keep WHERE type = 1 AND `key` = ?";
                qh3 __preparedStmtOfGetLive0;
                {
                    __preparedStmtOfGetLive0 = tx.u(sql3);
                    try {
                        boolean _argIsNull0 = key == null;
                        if (_argIsNull0)
                            __preparedStmtOfGetLive0.c(1);
                        else
                            __preparedStmtOfGetLive0.i(1, key);
                        // Column positions are looked up by name through no.e once, before any row
                        // is read, and reused below.
                        int _cursorIndexOfKey = no.e(__preparedStmtOfGetLive0, "key");
                        int _cursorIndexOfSiteName = no.e(__preparedStmtOfGetLive0, "siteName");
                        int _cursorIndexOfVodName = no.e(__preparedStmtOfGetLive0, "vodName");
                        int _cursorIndexOfVodPic = no.e(__preparedStmtOfGetLive0, "vodPic");
                        int _cursorIndexOfCreateTime = no.e(__preparedStmtOfGetLive0, "createTime");
                        int _cursorIndexOfType = no.e(__preparedStmtOfGetLive0, "type");
                        int _cursorIndexOfCid = no.e(__preparedStmtOfGetLive0, "cid");
                        Keep _result;
                        // t() is called only once, so at most one Keep is built; when it returns
                        // false, result stays null.
                        if (__preparedStmtOfGetLive0.t()) {
                            _result = new Keep();
                            String _tmpKey;
                            // Text columns are tested for NULL so the setter receives null instead
                            // of a read value.
                            if (__preparedStmtOfGetLive0.isNull(_cursorIndexOfKey)) {
                                _tmpKey = null;
                            } else {
                                _tmpKey = __preparedStmtOfGetLive0.n(_cursorIndexOfKey);
                            }
                            _result.setKey(_tmpKey);
                            String _tmpSiteName;
                            if (__preparedStmtOfGetLive0.isNull(_cursorIndexOfSiteName)) {
                                _tmpSiteName = null;
                            } else {
                                _tmpSiteName = __preparedStmtOfGetLive0.n(_cursorIndexOfSiteName);
                            }
                            _result.setSiteName(_tmpSiteName);
                            String _tmpVodName;
                            if (__preparedStmtOfGetLive0.isNull(_cursorIndexOfVodName)) {
                                _tmpVodName = null;
                            } else {
                                _tmpVodName = __preparedStmtOfGetLive0.n(_cursorIndexOfVodName);
                            }
                            _result.setVodName(_tmpVodName);
                            String _tmpVodPic;
                            if (__preparedStmtOfGetLive0.isNull(_cursorIndexOfVodPic)) {
                                _tmpVodPic = null;
                            } else {
                                _tmpVodPic = __preparedStmtOfGetLive0.n(_cursorIndexOfVodPic);
                            }
                            _result.setVodPic(_tmpVodPic);
                            final long _tmpCreateTime;
                            // createTime, type and cid have no NULL test; they are read as long,
                            // and type and cid are narrowed by an int cast, which keeps only the
                            // low 32 bits.
                            _tmpCreateTime = __preparedStmtOfGetLive0.getLong(_cursorIndexOfCreateTime);
                            _result.setCreateTime(_tmpCreateTime);
                            final int _tmpType;
                            _tmpType = (int) (__preparedStmtOfGetLive0.getLong(_cursorIndexOfType));
                            _result.setType(_tmpType);
                            final int _tmpCid;
                            _tmpCid = (int) (__preparedStmtOfGetLive0.getLong(_cursorIndexOfCid));
                            _result.setCid(_tmpCid);
                            result = _result;
                        }
                    } finally {
                        __preparedStmtOfGetLive0.close();
                    }
                }
                break;
            }

            case 4: {
                oh3 tx15 = (oh3) obj;
                // The key field supplies the kind value here, and only the key column is selected,
                // so each row is read at index 0.
                String sql15 = "SELECT `key` FROM kids_mark WHERE kind = ?";
                qh3 __statement;
                {
                    __statement = tx15.u(sql15);
                    try {
                        __statement.i(1, key);
                        ArrayList _result;
                        _result = new ArrayList();
                        // Every row is collected; a NULL key adds a null entry, and no rows give
                        // an empty list rather than null.
                        while (__statement.t()) {
                            final String _item;
                            if (__statement.isNull(0)) {
                                _item = null;
                            } else {
                                _item = __statement.n(0);
                            }
                            _result.add(_item);
                        }
                        result = _result;
                    } finally {
                        __statement.close();
                    }
                }
                break;
            }

            case 5: {
                oh3 tx14 = (oh3) obj;
                // The count comes back as an int boxed into the Object result.
                String sql14 = "SELECT COUNT(*) FROM kids_mark WHERE `key` = ?";
                qh3 __statement;
                {
                    __statement = tx14.u(sql14);
                    try {
                        __statement.i(1, key);
                        int _result;
                        // COUNT(*) yields one row in SQL; the 0 fallback covers t() returning
                        // false.
                        if (__statement.t()) {
                            final int _tmp;
                            _tmp = (int) (__statement.getLong(0));
                            _result = _tmp;
                        } else {
                            _result = 0;
                        }
                        result = _result;
                    } finally {
                        __statement.close();
                    }
                }
                break;
            }

            case 6: {
                // Here the argument is a String rather than a statement holder, and the result is
                // a String built from it and key.
                String obj2 = (String) obj;
                boolean starts = ez3.o0(obj2);
                String check = key;
                // When ez3.o0 returns true, the longer of the argument and key wins, ties going to
                // the argument: argument "abcd" with key "ab" gives "abcd", argument "a" gives
                // "ab". Otherwise key is prepended: key "ab" and argument "cd" give "abcd".
                if (starts) {
                    if (obj2.length() >= check.length()) result = obj2;
                    else result = check;
                } else {
                    result = check.concat(obj2);
                }
                break;
            }

            case 7: {
                oh3 tx = (oh3) obj;
                String sql = "SELECT * FROM Track WHERE `key` = ?";
                qh3 __preparedStmtOfGetByKey;
                {
                    __preparedStmtOfGetByKey = tx.u(sql);
                    try {
                        boolean _argIsNull = key == null;
                        if (_argIsNull)
                            __preparedStmtOfGetByKey.c(1);
                        else
                            __preparedStmtOfGetByKey.i(1, key);
                        // Six column positions are resolved up front and reused for every row in
                        // the loop.
                        int _cursorIndexOfId = no.e(__preparedStmtOfGetByKey, "id");
                        int _cursorIndexOfType = no.e(__preparedStmtOfGetByKey, "type");
                        int _cursorIndexOfKey = no.e(__preparedStmtOfGetByKey, "key");
                        int _cursorIndexOfName = no.e(__preparedStmtOfGetByKey, "name");
                        int _cursorIndexOfFormat = no.e(__preparedStmtOfGetByKey, "format");
                        int _cursorIndexOfSelected = no.e(__preparedStmtOfGetByKey, "selected");
                        ArrayList _result = new ArrayList();
                        // Every matching row becomes a Track; when t() first returns false, the
                        // loop ends, leaving an empty list if nothing matched.
                        while (__preparedStmtOfGetByKey.t()) {
                            final Track _item;
                            final int _tmpType;
                            _tmpType = (int) (__preparedStmtOfGetByKey.getLong(_cursorIndexOfType));
                            final String _tmpName;
                            if (__preparedStmtOfGetByKey.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = __preparedStmtOfGetByKey.n(_cursorIndexOfName);
                            }
                            final String _tmpFormat;
                            if (__preparedStmtOfGetByKey.isNull(_cursorIndexOfFormat)) {
                                _tmpFormat = null;
                            } else {
                                _tmpFormat = __preparedStmtOfGetByKey.n(_cursorIndexOfFormat);
                            }
                            // type, name and format go to the constructor; id, key and selected
                            // are applied through setters afterwards.
                            _item = new Track(_tmpType, _tmpName, _tmpFormat);
                            final int _tmpId;
                            _tmpId = (int) (__preparedStmtOfGetByKey.getLong(_cursorIndexOfId));
                            _item.setId(_tmpId);
                            final String _tmpKey;
                            if (__preparedStmtOfGetByKey.isNull(_cursorIndexOfKey)) {
                                _tmpKey = null;
                            } else {
                                _tmpKey = __preparedStmtOfGetByKey.n(_cursorIndexOfKey);
                            }
                            _item.setKey(_tmpKey);
                            final boolean _tmpSelected;
                            final int _tmp;
                            _tmp = (int) (__preparedStmtOfGetByKey.getLong(_cursorIndexOfSelected));
                            // selected is stored as an integer: any nonzero value maps to true and
                            // 0 to false.
                            _tmpSelected = _tmp != 0;
                            _item.setSelected(_tmpSelected);
                            _result.add(_item);
                        }
                        result = _result;
                    } finally {
                        __preparedStmtOfGetByKey.close();
                    }
                }
                break;
            }

            // Any kind not listed above, including negative values, lands here and deletes every
            // Track row with the given key.
            default: {
                oh3 tx = (oh3) obj;
                String sql3 = "DELETE FROM Track WHERE `key` = ?";
                qh3 __preparedStmtOfDeleteByKey;
                {
                    __preparedStmtOfDeleteByKey = tx.u(sql3);
                    try {
                        boolean _argIsNull0 = key == null;
                        if (_argIsNull0) __preparedStmtOfDeleteByKey.c(1);
                        else __preparedStmtOfDeleteByKey.i(1, key);
                        __preparedStmtOfDeleteByKey.t();
                        result = null;
                    } finally {
                        __preparedStmtOfDeleteByKey.close();
                    }
                }
                break;
            }

        }
        return result;
    }
}
