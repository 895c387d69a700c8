/*
 * Iterates an array from front to back; hasNext compares the index with the array size.
 */
package kotlin.jvm.internal

import java.lang.ArrayIndexOutOfBoundsException
import java.util.NoSuchElementException

private class a<T>(array: Array<T>) : Iterator<T> {
    private var index: Int = 0
    private val array: Array<T> = array
    override fun hasNext(): Boolean{
		return index<array.size
	}
    override fun next(): T{
		 try{
			return array[index++]
		}catch(e: ArrayIndexOutOfBoundsException){
			// index++ already ran before the failed read, so it is undone before rethrowing.
			index--;
			throw NoSuchElementException(e.message) 
		}
	}
}
