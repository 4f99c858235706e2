/*
 * Holds one song's title, artist, cover and purchase link, built from separate fields or from an
 * 'artiste - titre' string, and turned back into that string or into JSON text.
 */
package com.zenrano.tubacana;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Song implements Serializable 
{
	/**
	 * Title and artist are final and set by every constructor; cover and purchase link can change
	 * later.
	 */
	public final String titre;
    public final String artiste;
    public String pochette;
    public String lien_achat;

	public Song()
	{
        titre = "";
        artiste = "";
        pochette = null;
        lien_achat = null;
	}

	/**
	 * lien_achat is not assigned here and stays null.
	 */
	public Song(String titre, String artiste, String pochette)
	{
		this.titre = titre;
        this.artiste = artiste;
        this.pochette = pochette;
    }

    public Song(String titre, String artiste, String pochette, String lien_achat)
    {
        this.titre = titre;
        this.artiste = artiste;
        this.pochette = pochette;
        this.lien_achat = lien_achat;
    }

	public Song(String artisteTitre)
	{
        //on decoupe la chaine qui est de la forme 'artiste - titre'
        String[] artisteTitreTmp = artisteTitre.split(" - ");
        // Example: 'A - B' gives artiste 'A' and titre 'B'; 'A - B - C' splits into three parts,
        // so artiste is empty and titre keeps the whole text.
        if(artisteTitreTmp.length == 2)
        {
            artiste = artisteTitreTmp[0];
            titre = artisteTitreTmp[1];
        }
        else
        {
            artiste = "";
            titre = artisteTitre;
        }

        pochette = null;
        lien_achat = null;
    }

    public Song(String artisteTitre, String pochette)
    {
        //on decoupe la chaine qui est de la forme 'artiste - titre'
        String[] artisteTitreTmp = artisteTitre.split(" - ");
        if(artisteTitreTmp.length == 2)
        {
            artiste = artisteTitreTmp[0];
            titre = artisteTitreTmp[1];
        }
        else
        {
            artiste = "";
            titre = artisteTitre;
        }

        this.pochette = pochette;
        lien_achat = null;
    }

    public String SongToJsonString()
    {
        JSONObject song = new JSONObject();
        try
        {
            song.put("CURRENT_TITLE", titre);
            song.put("CURRENT_ARTIST", artiste);
            // Android's JSONObject drops a key whose value is null, so a song with no cover has no
            // CURRENT_COVER; lien_achat is never written.
            song.put("CURRENT_COVER", pochette);
        }
        catch (JSONException e)
        {
        }

        return song.toString();
    }

	@Override
	public String toString()
	{
        // An empty artist returns only the title, and a Song built from 'A - B' gives back 'A -
        // B'.
        if(artiste == null || artiste.equals(""))
        {
            return titre;
        }
        else
        {
            return artiste + " - " + titre;
        }
	}

    @Override
    public boolean equals(Object object)
    {
        if(!(object instanceof Song) )
        {
            return false;
        }
        else
        {
            Song song = (Song)object;
            // Only artist and title count, each compared null-safely; cover and link are ignored.
            return (artiste == null ? song.artiste == null : artiste.equals(song.artiste))
                    && (titre == null ? song.titre == null : titre.equals(song.titre));
        }
    }
}
