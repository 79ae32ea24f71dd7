package com.midazo.s2dbet.adapter

/**
 * Carries the single display name that DateAdapter shows in its rows.
 */
class DateModel(val name: String)
