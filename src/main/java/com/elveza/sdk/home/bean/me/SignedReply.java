/*
 * Holds a reply whose JSON keys are capitalized like its fields: a status, a message and result
 * data with score, signed day count, signed flag and total score.
 */
package com.elveza.sdk.home.bean.me;

public class SignedReply {

    private static int OK = 0;

    int Status;

    String Message;
    ReplyData Result;

    public ReplyData getResult() {
        return Result;
    }

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Success means Status equals OK, which is 0; a missing Status key also leaves the int at 0.
     */
    public boolean isSuccess() {
        return Status == OK;
    }

    public static class ReplyData {
        int Score;
        int Signed_Day;
        boolean IsSigned;
        int TotalScore;

        public int getScore() {
            return Score;
        }

        public int getSigned_Day() {
            return Signed_Day;
        }

        public boolean isSigned() {
            return IsSigned;
        }

        public int getTotalScore() {
            return TotalScore;
        }
    }

}
