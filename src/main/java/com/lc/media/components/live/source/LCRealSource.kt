/*
 * Adds a login name, a password and a main/sub stream flag to RemoteSource. Equality is defined by
 * a key built from the source's identifiers plus its bind did.
 */
package com.lc.media.components.live.source

import com.lc.media.components.source.RemoteSource

open class LCRealSource: RemoteSource() {
    private var authPassword: String? = null
    private var authName: String? = null
    private var isMainStream: Boolean = true
    /**
     * Rebuilt on each read as pid$did$cid; for example, pid P1, did D1 and cid 2 give P1$D1$2.
     */
    var sourceKey: String = ""
        get() = getPid() + "$"+ getDid() + "$" + getCid()

    fun getAuthPassword(): String?{
        return  authPassword
    }

    fun setAuthPassword(authPassword: String?){
        this.authPassword = authPassword
    }

    fun getAuthName(): String?{
        return  authName
    }

    fun setAuthName(authName: String?){
        this.authName = authName
    }

    fun isMainStream(): Boolean {
        return isMainStream
    }

    fun setMainStream(isMainStream: Boolean) {
        this.isMainStream = isMainStream
    }

    /**
     * Two sources are equal when their keys and bind dids match, whatever their credentials or
     * stream flag.
     */
    override fun equals(other: Any?): Boolean {
        if(other == null) return false
        if(other !is LCRealSource) return false
        return sourceKey == other.sourceKey && getBindDid() == other.getBindDid()
    }
}
