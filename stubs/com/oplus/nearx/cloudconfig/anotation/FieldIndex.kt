// Stand-in for the cloud-config SDK's FieldIndex (closed SDK, not in the tree): the dataN column an entity field maps to, read by reflection.
package com.oplus.nearx.cloudconfig.anotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)
