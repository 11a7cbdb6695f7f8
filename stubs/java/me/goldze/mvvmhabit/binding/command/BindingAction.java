// Stand-in for the MVVMHabit library (not served).
package me.goldze.mvvmhabit.binding.command;

public interface BindingAction {
    void call();
}
