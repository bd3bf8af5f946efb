/*
 * Carries one integer result code, which reads as 0 until setResult_code is called.
 */
package com.brisaza.SenseCMS.bean;

public class LoginBean {
    private int result_code;

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public int getResult_code() {
        return result_code;
    }
}
