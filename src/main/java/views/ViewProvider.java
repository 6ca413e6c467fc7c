/*
 * An interface with one getView method whose result may be null.
 */
package views;

import android.view.View;

public interface ViewProvider {
@org.jetbrains.annotations.Nullable
View getView();
}
