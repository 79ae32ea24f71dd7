package com.midazo.s2dbet.adapter

/**
 * Holds the single name that GenderAdapter writes into each row.
 */
class GenderModel(val name: String)
