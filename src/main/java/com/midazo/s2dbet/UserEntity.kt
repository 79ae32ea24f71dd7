package com.midazo.s2dbet

/**
 * The Gson shapes of the server replies that the activities read.
 */
class UserEntity {
    class DomainInfo(val code: String)

    class MineUserInfo(val code: String, val data: Data) {
        class Data(val session_id: String, val user_id: String)
    }

    class DataLogout(val code: String)
}
