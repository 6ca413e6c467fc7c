package com.teltetec.mobapp

import android.app.Application

class TelteTecApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: TelteTecApplication
            private set
    }
}
