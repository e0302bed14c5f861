/*
 * Contract for listing components by name and setting one component's state, failing with
 * ComponentStateException.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentStateController{
    public List<String> listComponents();
    public void setComponentState(Context context,ComponentName component, int enable) throws ComponentStateException;
}
