/*
 * Holds one VoIP provider entry parsed from XML by the Simple framework and passes it between
 * Android components as a Parcelable. Instances sort by provider name, ignoring case.
 */
package com.valnorel.android.voipproviders;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip XML elements that have no field here.
 */
@Root(name="provider", strict = false)
public class ProviderXml implements Comparable< ProviderXml >, Parcelable
{
	@Element(name = "id", required = true)
	private String id;
	
	@Element(name = "provider_name", required = true)
	private String providerName;
	
	@Element(name = "url_rates", required = true)
	private String urlRates;
	
	@Element(name = "url_signup", required = true)
	private String urlSignup;
	
	@Element(name = "url_download", required = true)
	private String urlDownload;
	
	@Element(name = "url_logo", required = true)
	private String urlLogo;
	
	/**
	 * The only optional element, so this may be null after parsing.
	 */
	@Element(name = "url_get_qr_id", required = false)
	private String urlGetQrId;
	
	/**
	 * Simple needs a no-argument constructor to create the object before it fills the fields.
	 */
	public ProviderXml()
	{
	}
	
	public String getUrlGetQrId()
	{
		return urlGetQrId;
	}
	
	public String getUrlRates()
	{
		return urlRates;
	}
	
	public String getUrlSignup()
	{
		return urlSignup;
	}
	
	public String getUrlLogo()
	{
		return urlLogo;
	}
	
	public String getProviderName()
	{
		return providerName;
	}

	/**
	 * Ignores case, so "abc" and "ABC" compare as 0 and keep their relative order in a stable
	 * sort.
	 */
	public int compareTo(ProviderXml another)
	{
		return providerName.compareToIgnoreCase( another.getProviderName() );
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// This order must match the reads in the Parcel constructor, since a Parcel stores values
		// without field names.
		dest.writeString( id );
		dest.writeString( providerName );
		dest.writeString( urlRates );
		dest.writeString( urlSignup );
		dest.writeString( urlDownload );
		dest.writeString( urlLogo );
		dest.writeString( urlGetQrId );
	}
	
	public static final Parcelable.Creator< ProviderXml > CREATOR = new Parcelable.Creator< ProviderXml >() {
		public ProviderXml createFromParcel( Parcel in )
		{
			return new ProviderXml( in );
		}

		public ProviderXml[] newArray( int size )
		{
			return new ProviderXml[size];
		}
	};
	
	public ProviderXml(Parcel dest)
	{
		id = dest.readString();
		providerName = dest.readString();
		urlRates = dest.readString();
		urlSignup = dest.readString();
		urlDownload = dest.readString();
		urlLogo = dest.readString();
		urlGetQrId = dest.readString();
	}
}
