/*
 * Checks two behaviours of the list records. ListItem and AppRecord must survive a Java
 * serialization round trip with every field except the icon. ListItem equality must depend on the
 * id alone and must reject null and other types.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListItemTest {

    /** Items and app records with icons pass through serialization, keeping all but the icon. */
    @Test
    public void recordsWithIconsSerialize() throws Exception {
        ListItem item = copy(new ListItem(2000, "Notes", new ColorDrawable(0xff2e7d32), 1, "com.example.notes"));
        assertEquals(Arrays.asList(2000, "Notes", "com.example.notes"), Arrays.asList(item.getId(), item.getName(), item.getSubtitle()));
        assertNull(item.getIcon());
        // The int 512 comes back from getMemoryBytes as the long 512L.
        AppRecord record = copy(new AppRecord("Notes", new ColorDrawable(0xff2e7d32), 512, true, "com.example.notes"));
        assertEquals(Arrays.asList("Notes", 512L, "com.example.notes"), Arrays.asList(record.getName(), record.getMemoryBytes(), record.getPackageName()));
    }

    /** An item equals only items of the same id, so searches over slots with empty (null) entries work. */
    @Test
    public void equalsIsFalseForNullAndOtherTypes() {
        ListItem back = new ListItem(1014, "", null);
        // The names differ but the ids match, so slot 1 is found; indexOf calls back.equals(null)
        // for slot 0, which must return false rather than throw.
        assertEquals(1, Arrays.asList(null, new ListItem(1014, "Back", null)).indexOf(back));
        assertFalse(back.equals("1014"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T value) throws Exception {
        // Writes the object to bytes and reads it back, giving a separate copy built only from the
        // serialized form.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(value);
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}
