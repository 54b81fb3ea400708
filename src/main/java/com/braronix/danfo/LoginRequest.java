/*
 * Posts a request body to a URL and parses the reply as JSON, wrapping a bare top-level array so
 * it can still be parsed as an object. setResult publishes the parsed response. A status of
 * success, compared without case, stores the returned token and username in the game and shows the
 * server message. onFailure falls back to registering an anonymous user.
 */
package com.braronix.danfo;

import unnamed.JsonResponse;
import unnamed.HttpPoster;

final class LoginRequest extends HttpPoster
{
    final private GameScreen game;
    private JsonResponse response;
    
    LoginRequest( final GameScreen game, final String url, final byte[] requestBody )
    {
        super( url, requestBody );
        this.game = game;
    }
    
    public Object fetch( final Object responseObj )
    {
        try
        {
            // Any exception from here on, in the cast, the parse or the updates below, is caught
            // and marks the request unsuccessful; the response field is returned either way.
            String json = new String( (byte[]) super.fetch( responseObj ) ).trim();
            if ( json.startsWith( "[" ) )
            {
                // a top-level array is wrapped into an object
                json = new StringBuffer().append( "{\"base\":" ).append( json ).append( "}" ).toString();
            }
            response = new JsonResponse( json );
            setResult( response );
            final String status = response.getString( "status" );
            if ( status.equalsIgnoreCase( "success" ) ) 
            {
                game.updateGameRecord( response.getString( "user_token" ), -100000, -1, -1, -1 );
                game.saveUserRecord( -1L, response.getString( "username" ), null );
                game.showServerMessage( response );
            }
        }
        catch ( Exception ex )
        {
            setSuccess( false );
        }
        return response;
    }
    
    /**
     * A failed registration registers an anonymous user again.
     */
    protected void onFailure()
    {
        super.onFailure();
        game.registerAnonymousUser();
    }
    
}
