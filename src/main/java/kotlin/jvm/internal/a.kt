package kotlin.jvm.internal

import java.lang.ArrayIndexOutOfBoundsException
import java.util.NoSuchElementException

private class a<T>(array: Array<T>) : Iterator<T> {
    private var a: Int = 0
    private val b: Array<T> = array
    override fun hasNext(): Boolean{
		return a<b.size
	}
    override fun next(): T{
		 try{
			return b[a++]
		}catch(e: ArrayIndexOutOfBoundsException){
			// The index is restored on overrun, so every later next keeps throwing
			// NoSuchElementException as Iterator requires.
			a--;
			throw NoSuchElementException(e.message) 
		}
	}
}
