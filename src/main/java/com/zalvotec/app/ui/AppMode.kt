package com.zalvotec.app.ui

/** Which top-level tab is showing. */
enum class AppMode { MAP, SEARCH, SETTINGS }
