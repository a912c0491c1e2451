/*
 * Mutable country record with id, name, phone code, ordering and hot-flag fields; each field
 * defaults to zero, false or empty.
 */
package com.ixlebex.auth2.library.model

class Auth2JCountry {

    var id: Long=0;
    var name: String="";
    var sort: Int=0;
    var isHot: Boolean = false;
    var languageCode: String="";
    var lpId: Long=0;
    var phoneCode:String="";
    var updateTime:String="";
    var first_charter:String="";
    var showIndex:Int = 0;

    /**
     * Builds a new instance and copies each field one by one. Every field is a primitive or an
     * immutable String, so later changes to either object never show in the other.
     */
    fun copy() : Auth2JCountry {
        var country = Auth2JCountry();
        country.id = this.id;
        country.name = this.name;
        country.sort = this.sort;
        country.isHot = this.isHot;
        country.languageCode = this.languageCode;
        country.lpId = this.lpId;
        country.phoneCode = this.phoneCode;
        country.updateTime = this.updateTime;
        country.first_charter = this.first_charter;
        country.showIndex = this.showIndex;
        return country;
    }

}
