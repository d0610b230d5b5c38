package com.landelio.android.Utility;

// утилита для хранения и условного изменения значения переменных внутри методов
// позволяет использовать одну и туже переменную, передавая её в разные места
public class StringBoxer {
    /**
     * Public and mutable so that a method given this box can change the caller's value.
     */
    public String value;
    /**
     * Leaves value null.
     */
    public StringBoxer() {
    }

    public StringBoxer(String value) {
        this.value = value;
    }
}
