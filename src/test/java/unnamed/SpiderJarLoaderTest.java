package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tornerix.android.tv.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SpiderJarLoaderTest {

    /**
     * Each jar is a new temp file in the cache dir holding one named entry with three bytes that
     * are not a valid class.
     */
    private static File jar(String entry) throws Exception {
        File file = File.createTempFile("spider", ".jar", App.instance.getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void whileScanningAWrongDigestIsRefusedAndAJarAdmittedUnscannedMustBeScannedAgain() throws Exception {
        // The spec is url;sha256;digest, with a declared digest that does not match the jar's
        // bytes.
        String spec = "file://" + jar("com/github/catvod/spider/A.class") + ";sha256;" + "0".repeat(64);
        SpiderResult refused = SpiderJarLoader.resolveSpider(spec);
        assertEquals("", refused.url);
        assertEquals("sha256 与声明不符", refused.reason);

        File scanOff = new File(App.instance.getFilesDir(), "spider-scan-off");
        assertTrue(scanOff.createNewFile());
        SpiderResult admitted = SpiderJarLoader.resolveSpider(spec);
        assertTrue(admitted.url.startsWith("store://"));
        assertNotNull(SpiderJarLoader.getCachedJar(admitted.url));
        assertTrue(scanOff.delete());
        // Once the file is removed, the cached jar is no longer handed out, so it must pass a scan
        // again.
        assertNull(SpiderJarLoader.getCachedJar(admitted.url));
    }

    @Test
    public void theGateNamesWhyAJarCannotBeHad() throws Exception {
        assertEquals("下载失败", SpiderJarLoader.resolveSpider("file:///no/such.jar").reason);
        assertEquals("jar 地址不受支持", SpiderJarLoader.resolveSpider("ftp://host/a.jar").reason);
        assertEquals("jar 里没有类", SpiderJarLoader.resolveSpider("file://" + jar("readme.txt")).reason);
        // A jar behind a picture is cut out of the bytes after the picture.
        File picture = jar("com/github/catvod/spider/A.class");
        byte[] bytes = java.nio.file.Files.readAllBytes(picture.toPath());
        // Four zero bytes are put in front of the zip. The img+ prefix makes the loader find the
        // jar after them.
        byte[] withImage = new byte[bytes.length + 4];
        System.arraycopy(bytes, 0, withImage, 4, bytes.length);
        java.nio.file.Files.write(picture.toPath(), withImage);
        assertTrue(SpiderJarLoader.resolveSpider("img+file://" + picture).url.startsWith("store://"));
    }

    @Test
    public void aScanThatFailsLeavesNoCompatibilityRecordBehind() throws Exception {
        // A classes.dex of three bytes is still admitted, but the scan that fails on it leaves the
        // compatibility map empty and writes no file in spider-compat.
        String url = SpiderJarLoader.resolveSpider("file://" + jar("classes.dex")).url;
        assertTrue(url.startsWith("store://"));
        assertTrue(SpiderJarLoader.getCompatMap(url).isEmpty());
        File[] records = new File(App.instance.getFilesDir(), "spider-compat").listFiles();
        assertTrue(records == null || records.length == 0);
    }
}
