/*
 * Posts step ids as empty messages to a Handler, one per call. advance moves from -1 to steps[0]
 * and then through the array. After the last entry it sends FINISH_MESSAGE once and drops the
 * handler, so later calls send nothing. goToStep jumps directly to a step, or clamps a value
 * outside 0 to 5 by resetting or by finishing.
 */
package com.elveza.android.account.steps;

import android.os.Handler;

/**
 * 对以上步骤的控制，可以灵活地决定各个步骤的顺序
 */
public class StepSequencer {
    // 整个activity初始化消息
    public static final int STEP_INIT = 0;
    // 第一步初始化消息
    public static final int STEP_FIRST = 1;
    // 第二步初始化消息
    public static final int STEP_SECOND = 2;
    // 第三步初始化消息
    public static final int STEP_THIRD = 3;
    // 第四步初始化消息
    public static final int STEP_FOURTH = 4;
    // 第五步初始化消息
    public static final int STEP_FIFTH = 5;

    public static final int FINISH_MESSAGE = 16;

    // 当前步骤
    private int currentStep = -1;

    /**
     * The sequence stops at STEP_THIRD, so advance never posts STEP_FOURTH or STEP_FIFTH.
     */
    private int[] steps = {
            STEP_INIT,
            STEP_FIRST,
            STEP_SECOND,
            STEP_THIRD,
    };

    private Handler handler;

    public StepSequencer(Handler handler) {
        this.handler = handler;
    }

    public void advance() {
        // 开始添加
        if (currentStep == -1) {
            currentStep = steps[0];
        } else {
            if (currentStep < steps.length - 1) {
                // currentStep serves as an index here, which works because each entry equals its
                // position. For example, 1 becomes steps[2], which is 2.
                currentStep = steps[++currentStep];
            } else {
                // 全部处理完成
                if (handler != null) {
                    handler.sendEmptyMessage(FINISH_MESSAGE);
                    // Clearing the handler makes FINISH_MESSAGE go out at most once.
                    handler = null;
                }
                return;
            }
        }

        if (handler != null) handler.sendEmptyMessage(currentStep);
    }

    public void goToStep(int step) {
        if (step < 0) {
            currentStep = -1;
            advance();
        } else if (step > 5) {
            // For example, goToStep(9) sets currentStep to 3, and advance then finishes the
            // sequence.
            currentStep = steps.length - 1;
            advance();
        } else {
            // Once the handler has been cleared, a direct jump does nothing and currentStep stays
            // as it was. A jump to 4 or 5 makes the next advance finish the sequence.
            if (handler != null) {
                currentStep = step;
                handler.sendEmptyMessage(step);
            }
        }
    }


}
