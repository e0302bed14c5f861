/*
 * Pins down the text of memory figures. formatBytes picks the largest unit the value fills and
 * keeps one decimal only below three digits. formatBytesShort gives megabytes with no unit. The
 * usage methods read total and available memory from ActivityManager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The memory figures shown on the boost screens. */
@RunWith(RobolectricTestRunner.class)
public class MemoryFormatterTest {

    @Test
    public void sizesTakeTheLargestWholeUnitAndDropTheDecimalFromThreeDigits() {
        assertEquals("0 B", MemoryFormatter.formatBytes(0));
        assertEquals("99.0 B", MemoryFormatter.formatBytes(99));
        assertEquals("1000 B", MemoryFormatter.formatBytes(1000));
        assertEquals("1.5 KB", MemoryFormatter.formatBytes(1536));
        // 1048575 bytes is just under 1 MB, so it stays in KB; 1023.999 KB has three digits and
        // shows as 1024.
        assertEquals("1024 KB", MemoryFormatter.formatBytes((1 << 20) - 1));
        assertEquals("1.0 MB", MemoryFormatter.formatBytes(1 << 20));
        assertEquals("20.5 MB", MemoryFormatter.formatBytes(21495808));
        // 126353408 bytes is 120.5 MB, shown without the decimal as 120.
        assertEquals("120 MB", MemoryFormatter.formatBytes(126353408));
        assertEquals("1.0 TB", MemoryFormatter.formatBytes(1L << 40));
        assertEquals("0.00", MemoryFormatter.formatBytesShort(-1));
        assertEquals("20.5", MemoryFormatter.formatBytesShort(21495808));
        // 1048064 bytes is about 0.9995 MB, which rounds to 1.0.
        assertEquals("1.0", MemoryFormatter.formatBytesShort(1048064));
    }

    @Test
    public void usageIsTotalLessAvailable() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals("2.0 GB / 3.0 GB", MemoryFormatter.getMemoryUsageText(app));
        // Used memory is 2 of 3 GB, or 66.7%, and is reported as 66.
        assertEquals(66, MemoryFormatter.getMemoryUsagePercent(app));
    }
}
