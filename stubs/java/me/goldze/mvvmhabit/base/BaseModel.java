// Stand-in for the MVVMHabit library (not served): the model base of a view model.
package me.goldze.mvvmhabit.base;

public class BaseModel {
    /** Called when the view model that holds this model is cleared. */
    public void onCleared() {
    }
}
