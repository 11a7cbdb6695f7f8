// Stand-in for the MVVMHabit library (not served): a command a binding runs on a click or with a view.
package me.goldze.mvvmhabit.binding.command;

public class BindingCommand<T> {
    private BindingAction execute;
    private BindingConsumer<T> consumer;

    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public BindingCommand(BindingConsumer<T> consumer) {
        this.consumer = consumer;
    }

    public void execute() {
        if (execute != null) execute.call();
    }

    public void execute(T parameter) {
        if (consumer != null) consumer.call(parameter);
    }
}
