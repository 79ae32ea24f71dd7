package com.midazo.s2dbet.adapter

/**
 * name is the row text of CustomAdapter's two layouts.
 */
class UserModel(val name: String)
