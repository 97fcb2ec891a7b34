/*
 * Empty ViewModel base that bounds the model type of ViewBindingActivity.
 */
package base.ui;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
