// Stand-in for Jetpack Compose's mutableStateOf as Kotlin code calls it.
@file:JvmName("SnapshotStatesKt")

package androidx.compose.runtime

/**
 * A MutableState holding [value]; a composition that reads it recomposes when it is set to a
 * different value.
 */
fun <T> mutableStateOf(value: T): MutableState<T> = SnapshotStateKt.mutableStateOf(value, null)
