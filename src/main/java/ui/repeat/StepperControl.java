/*
 * Contract for a bounded stepper: minimum, maximum and unit step, the current step, a change
 * listener, and start and release lifecycle calls.
 */
package ui.repeat;

public interface StepperControl {
    /* 设置最大最小值 */
    void setMaximum(int maximum);

    void setMinimum(int minimum);

    /* 单步步长 */
    void setUnit(int unit);

    int getMaximum();

    int getMinimum();

    int getUnit();

    /* 进度调整后的回调 */
    void setOnStepChangeListener(OnStepChangeListener listener);

    void setCurStep(int curStep);

    int getCurStep();

    void start();

    void release();
}
