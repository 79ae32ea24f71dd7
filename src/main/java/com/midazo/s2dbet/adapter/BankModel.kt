package com.midazo.s2dbet.adapter

/**
 * name is the row text of BankAdapter's two layouts.
 */
class BankModel(val name: String)
