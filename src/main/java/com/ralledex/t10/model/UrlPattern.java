package com.ralledex.t10.model;

import java.util.regex.Pattern;

/**
 * pattern and regex are stored independently. Setting one never updates the other, so callers must
 * keep them matching.
 */
public class UrlPattern {
     private java.util.regex.Pattern pattern;

     private String regex;

     private String url;

    /**
    * 
    * @return The pattern
    */
     public Pattern getPattern() {
         return pattern ;
     }

    /**
    * 
    * @return The regex
    */
     public String getRegex() {
         return regex ;
     }

    /**
    * 
    * @return The url
    */
     public String getUrl() {
         return url ;
     }

    /**
    * 
    * @param pattern The pattern
    */
     public void setPattern(Pattern pattern) {
         this.pattern = pattern ;
     }

    /**
    * 
    * @param regex The regex
    */
     public void setRegex(String regex) {
         this.regex = regex ;
     }

    /**
    * 
    * @param url The url
    */
     public void setUrl(String url) {
         this.url = url ;
     }

}
