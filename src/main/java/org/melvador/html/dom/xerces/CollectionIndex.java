/*
 * Holds a countdown integer that callers decrement; isZero is true once it reaches zero or below.
 */
package org.melvador.html.dom.xerces;

class CollectionIndex {
    
    private int _index = 0;
    
    int getIndex(){
        return _index;
    }
    void decrement(){
        _index--;
    }
    boolean isZero(){
        return (_index <= 0);
    }
    
    CollectionIndex(int index) {
        _index = index;
    }        
    
}
