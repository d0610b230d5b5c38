package com.landelio.android.Utility;

// утилита для хранения и условного изменения значения переменных внутри методов
// позволяет использовать одну и туже переменную, передавая её в разные места
public class BooleanBoxer {
    /**
     * Public and mutable so that a method given this box can change the caller's value.
     */
    public boolean value;
    /**
     * Leaves value at false.
     */
    public BooleanBoxer() {
    }

    public BooleanBoxer(boolean value) {
        this.value = value;
    }
}
