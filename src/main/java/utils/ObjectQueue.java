package utils;

/**
 * Very simple implementation of a standard queue. This implementation
 * is synchronized; put and get block while the queue is full or empty.
 */
public class ObjectQueue {
	/** length of queue (capacity) */
	protected int qlen;
	/** store of objects inside of queue */
	protected Object[] queue;
	/** pointer (index in array) for next element to write */
	protected int in;
	/** pointer (index in array) for next element to read */
	protected int out;
	/** number of elements in queue */
	protected int used;
	/** status of queue at last call of changedSinceLast() */
	protected int state;

	/** @param qlen number of elements/objects to store in Queue 
	* If qlen <code>qlen</code> is 0 any attempt to read or write to the queue
	* will let the thread be held up until the thread is aborted.
	*/
	public ObjectQueue(int qlen){
	// in and out wrap around modulo qlen, forming a ring buffer. A negative qlen throws
	// NegativeArraySizeException.
	this.qlen=qlen;
	queue=new Object[this.qlen];
	}

	/**
	*  Returns the buffer size (number of objects to store in queue).
	*/
	public int capacity(){
	return qlen;
	}

	/**
	*  Returns number of elements in the queue at this moment.
	* Sychronized to enshure consistent results.
	*/
	public synchronized int used(){
	return used;
	}

	/**
	* Returns current number of free spaces (for next object) in this queue.
	* Synchronized to enshure consistent results.
	*/
	public synchronized int free(){
	return qlen-used;
	}

	/**
	* Returns true if no objects can be put into queue without blocking.
	* Synchronized to enshure consistent results.
	*/
	public synchronized boolean full(){
	if(qlen==used)
		return true;
	else
		return false;
	}

	/**
	* Returns true if no objects are in the queue.
	* Synchronized to enshure consistent results.
	*/
	public synchronized boolean empty(){
	if(used==0)
		return true;
	else
		return false;
	}

	/**
	* changedSinceLast returns the number of elements
	* that are different inside of the queue compared to the last call of this method.
	* Or in other words: return the number of element that where put inside the queue
	* minus the number of elements,
	* that where removed from the queue since the last call of this method.
	* This method can be used to calculate the difference of elements
	* that are in the queue in an certain period of time (sampling-rate).
	*/
	public synchronized int changedSinceLast(){
	int lastState=state;
	state=used;
	// Example: 3 elements at the last call and 5 now gives 2, and 5 is stored for the next call.
	return state-lastState; 
	}

	/**
	*  Puts an Object into the queue.
	*  If queue is full, the calling thread is blocked until an element
	*  has been removed from the queue.
	*/
	public synchronized void put(Object o){
		while(used==qlen){
			try{
			// An interrupt is swallowed; the thread checks again and keeps waiting.
			wait();
			}
			catch(InterruptedException e){
			}
		}
		queue[in]=o;
		in=(in+1)%qlen;
		// Getters can only be waiting when the queue was empty. notifyAll is used because
		// producers and consumers wait on the same monitor, and notify could wake the wrong kind.
		if(used++==0)
			notifyAll();
		}

		/**
		*  Objects are always get in the same order as they are putted into the queue
		*  (like first in first out).
		*  If the queue is empty, the calling thread is blocked until an element
		*  has been put into the queue.
		*/	
		public synchronized Object get(){
		Object o;
		while(used==0){
			try{
				wait();
				}
				catch(InterruptedException e){
				}
				}
				o=queue[out];
				out=(out+1)%qlen;
				// Putters can only be waiting when the queue was full.
				if(used--==qlen)
				notifyAll();
				return o;
				}
				}
