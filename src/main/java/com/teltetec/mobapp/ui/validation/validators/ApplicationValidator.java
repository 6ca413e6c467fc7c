package com.teltetec.mobapp.ui.validation.validators;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.ui.validation.Validator;

/**
 * Base class for validators that need access to the application instance,
 * for example to look up feed stations by name.
 */
public abstract class ApplicationValidator implements Validator {

    /**
     * One value shared by all instances. setApplication must run before getDatabase or
     * ValveValidator.validate, otherwise they work with a null application.
     */
    @SuppressLint("StaticFieldLeak")
    protected static TelteTecApplication application;

    private TelteTecApplication getApplication() {
        return application;
    }

    public static void setApplication(TelteTecApplication application) {
        ApplicationValidator.application = application;
    }

    @Override
    public boolean isRequired() { return true; }

    public SQLiteDatabase getDatabase() {
        return TelteTecApplication.getDatabase();
    }
}
