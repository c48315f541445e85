package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Flag;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;
import com.tornerix.android.tv.bean.Parse;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.ui.activity.VideoActivity;
import com.hierynomus.ntlm.messages.NtlmChallenge;
import com.hierynomus.ntlm.messages.NtlmNegotiateFlag;
import com.hierynomus.smbj.auth.NtlmAuthenticator;

import j$.nio.file.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.jgit.api.DescribeCommand;
import org.eclipse.jgit.internal.storage.commitgraph.ChangedPathFilter;
import org.eclipse.jgit.internal.storage.file.GC;
import org.eclipse.jgit.internal.storage.file.RefDirectory;
import org.eclipse.jgit.lib.BitmapIndex;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefDatabase;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.transport.UploadPack;
import org.jupnp.support.lastchange.Event;
import org.jupnp.support.lastchange.EventedValue;
import org.jupnp.support.model.DIDLObject;

/**
 * Single Predicate shared by many call sites; kind picks the case, and target and item must have
 * the types that case casts to, or a ClassCastException is thrown. Any kind not listed falls to
 * the default case.
 */
public final class KeyMatcher implements Predicate {
    public final Object target;
    public final int kind;

    public KeyMatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object item) {
        // Only case 7 uses this; it stays false when hashing fails.
        boolean matched = false;
        switch (this.kind) {
            case 0: {
                SearchManager manager = (SearchManager) this.target;
                String text = (String) item;
                // Lowercasing with Locale.ROOT keeps the result independent of the device locale,
                // so only lowercase entries in keywords can ever match.
                return manager.keywords.contains(text.toLowerCase(Locale.ROOT));
            }
            case 1:
                return ((BitmapIndex.BitmapBuilder) this.target).contains((RevObject) item);
            case 2: {
                SiteKeyProvider provider = (SiteKeyProvider) this.target;
                // equals is called on the item's key, so a Site with a null key throws instead of
                // returning false.
                return ((Site) item).getKey().equals(provider.getKey());
            }
            case 3:
                return DIDLObject.a((DIDLObject.Property) this.target, (DIDLObject.Property) item);
            case 4:
                return DescribeCommand.d((DescribeCommand) this.target, (Ref) item);
            case 5:
                return Event.a((EventedValue) this.target, (EventedValue) item);
            case 6:
                return ((Bundle) this.target).getString((String) item) != null;
            case 7: {
                // Compares the file's SHA-256 digest with the expected one
                byte[] expected = (byte[]) this.target;
                File file = (File) item;
                try {
                    MessageDigest digest;
                    try {
                        digest = MessageDigest.getInstance("SHA-256");
                    } catch (NoSuchAlgorithmException e) {
                        // Wrapping it in IOException lets the single catch below turn a missing
                        // algorithm into a plain mismatch.
                        throw new IOException("SHA-256 unavailable", e);
                    }
                    try (InputStream stream = new FileInputStream(file)) {
                        // Reads in 64 KiB chunks so large files never have to fit in memory.
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int read = stream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            digest.update(buffer, 0, read);
                        }
                    }
                    // A null expected array never equals the 32-byte digest, so a null target
                    // always yields false.
                    matched = Arrays.equals(expected, digest.digest());
                } catch (IOException ignored) {
                }
                return matched;
            }
            case 8: {
                File file = (File) this.target;
                // File.equals compares path strings without resolving them, so "a/../b" and "b" do
                // not match.
                return ((FileEntry) item).file.equals(file);
            }
            case 9:
                return GC.d((GC) this.target, (Path) item);
            case 10: {
                NamedItem named = (NamedItem) this.target;
                // TextUtils.equals treats two null names as equal.
                return TextUtils.equals(((NamedItem) item).name, named.name);
            }
            case 11: {
                ExcludedKeyHolder holder = (ExcludedKeyHolder) this.target;
                Map.Entry entry = (Map.Entry) item;
                // Keeps every entry except the excluded key; a null map key throws here.
                return !((String) entry.getKey()).equals(holder.excludedKey);
            }
            case 12:
                return Keep.isSameConfig((Keep) this.target, (Config) item);
            case 13:
                return NtlmAuthenticator.a((NtlmChallenge) this.target, (NtlmNegotiateFlag) item);
            case 14: {
                CasterSessionRegistry registry = (CasterSessionRegistry) this.target;
                // Compares derived display names rather than raw site keys, so different keys that
                // map to the same name are filtered out together.
                return !GalleryAdapter.computeDisplayName(((History) ((Map.Entry) item).getValue()).getSiteKey()).equals(GalleryAdapter.computeDisplayName(registry.siteKey));
            }
            case 15: {
                Uri uri = (Uri) item;
                return uri.getScheme() != null && uri.getHost() != null && uri.getPort() > 0;
            }
            case 16:
                return RefDatabase.c((ObjectId) this.target, (Ref) item);
            case 17:
                return RefDirectory.e((String[]) this.target, (Ref) item);
            case 18:
                return ((SiteUrlNormalizer) this.target).isAllowed((Site) item);
            case 19: {
                Result result = (Result) this.target;
                com.tornerix.android.tv.bean.Class clazz = (com.tornerix.android.tv.bean.Class) item;
                // A class is kept only when the result has filters registered under its type id.
                return result.getFilters().containsKey(clazz.getTypeId());
            }
            case 20: {
                Uri uri = (Uri) this.target;
                return ((UriHandler) item).canHandle(uri);
            }
            case 21:
                return ((ChangedPathFilter) this.target).maybeContains((byte[]) item);
            case 22:
                return UploadPack.y((Collection) this.target, (Ref) item);
            case 23:
                return ((Flag) this.target).equals((Flag) item);
            case 24:
                return VideoActivity.isSameVod((VideoActivity) this.target, (Vod) item);
            case 25: {
                Config config = (Config) this.target;
                return ((Parse) item).getName().equals(config.getParse());
            }
            default: {
                URL url = (URL) this.target;
                String prefix = (String) item;
                return url.getHost().startsWith(prefix);
            }
        }
    }
}
