package com.landelio.android.Utility;

// утилита для хранения и условного изменения значения переменных внутри методов
// позволяет использовать одну и туже переменную, передавая её в разные места
public class FloatBoxer {
    /**
     * Public and mutable so that a method given this box can change the caller's value.
     */
    public float value;
    /**
     * Leaves value at 0.
     */
    public FloatBoxer() {
    }

    public FloatBoxer(float value) {
        this.value = value;
    }
}
