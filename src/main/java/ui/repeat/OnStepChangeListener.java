/*
 * Callback that receives the previous and the new step value after a stepper changes.
 */
package ui.repeat;

public interface OnStepChangeListener {

   void onStepChanged(int oldStep,int nowStep);
}
