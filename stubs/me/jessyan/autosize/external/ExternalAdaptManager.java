// Stand-in for AutoSize's ExternalAdaptManager (me.jessyan.autosize.external): takes the activity
// classes that are not to be adapted (the stand-in adapts none).
package me.jessyan.autosize.external;

public class ExternalAdaptManager {
    public ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        return this;
    }
}
