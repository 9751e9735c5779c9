/*
 * Holds a user id and a server id, which default to an empty string and zero; the constructor
 * passes its argument to initWith, which returns the same instance.
 */
package meltazo.guaji;

public class ExtData 
{
    private  String 	userid = "" ;
    private  int 		serverid = 0;
    
    
    //--------------------------------------------------------------------
    public ExtData(String id)
    {
    	this.initWith( id );
    }
    //--------------------------------------------------------------------
    public ExtData initWith(String id) 
    {
		return this;
	}
    //--------------------------------------------------------------------
}
