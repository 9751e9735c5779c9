/*
 * Holds a user id string and a server id, starting as empty and zero; the constructor hands its id
 * to initWeth, which returns this same object.
 */
package meltazo.guaji;

public class ExtData 
{
    private  String 	userid = "" ;
    private  int 		serverid = 0;
    
    
    //--------------------------------------------------------------------
    public ExtData(String id)
    {
    	this.initWeth( id );
    }
    //--------------------------------------------------------------------
    public ExtData initWeth(String wethid) 
    {
		return this;
	}
    //--------------------------------------------------------------------
}
