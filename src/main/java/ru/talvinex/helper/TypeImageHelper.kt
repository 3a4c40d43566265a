/*
 * Maps a type name string to the drawable resource id of its icon, and falls back to icon_default
 * for any name not listed. Several names share one icon: the four rugby keys, SOCCER and
 * SOCCER.OUTRIGHTS, ELECTIONS and POLITICS, and SWIMMING and SINCHRONIZED SWIMMING.
 */
package ru.talvinex.helper

import ru.talvinex.R

/**
 * A singleton object holding only this lookup. It has no fields, so the result depends only on the
 * argument.
 */
object TypeImageHelper {
    /**
     * Lets Java code call the method on the class directly instead of through the INSTANCE field.
     */
    @JvmStatic
    fun getResourceIdByTypeName(name: String): Int {
        // The when matches by String equality, so the argument must equal a key exactly, including
        // case and spaces. For example, "SOCCER" gives icon_football, but "Soccer" or "SOCCER "
        // fall to icon_default. ELECTIONS_GD_2011 and VFL name icon_default explicitly, which is
        // the same result as the else branch. Keys must stay spelled exactly as the incoming names
        // are, because any change stops them matching. Adding a type means adding a branch here
        // and the matching drawable.
        return when (name) {
            "AM.FOOTBALL" -> R.drawable.icon_americanfootball
            "ARCHERY" -> R.drawable.icon_archery
            "ARTISTIC GIMNASTICS" -> R.drawable.icon_artistic_gimnastics
            "ALPINE SKIING" -> R.drawable.icon_alpine_skiing
            "ATHLETICS" -> R.drawable.icon_athletics
            "AUSSIE RULES" -> R.drawable.icon_australianfootball
            "AUTO-MOTO" -> R.drawable.icon_automoto
            "BADMINTON" -> R.drawable.icon_batminton
            "BANDY" -> R.drawable.icon_bandy
            "BASEBALL" -> R.drawable.icon_baseball
            "BASKETBALL" -> R.drawable.icon_basketball
            "BEACH HANDBALL" -> R.drawable.icon_beach_handball
            "BEACH SOCCER" -> R.drawable.icon_sand_football
            "BEACH VOLLEY" -> R.drawable.icon_sand_valeyball
            "BIATHLON" -> R.drawable.icon_biatlon
            "BOBSLEIGH" -> R.drawable.icon_bobsleigh
            "BOULING" -> R.drawable.icon_bowling
            "BOWLS" -> R.drawable.icon_bowls
            "BOXING" -> R.drawable.icon_boxing
            "CANOEING" -> R.drawable.icon_canoeing
            "CHESS" -> R.drawable.icon_chess
            "CRICKET" -> R.drawable.icon_ckriket
            "CURLING" -> R.drawable.icon_curling
            "CYBERSPORT" -> R.drawable.icon_e_sport
            "CYCLING" -> R.drawable.icon_bicycle_ride
            "DARTS" -> R.drawable.icon_darts
            "DIVING" -> R.drawable.icon_diving
            "ELECTIONS" -> R.drawable.icon_politics
            "ELECTIONS_GD_2011" -> R.drawable.icon_default
            "FENCING" -> R.drawable.icon_fencing
            "FIELD HOCKEY" -> R.drawable.icon_grass_hockey
            "FIGURE SKATING" -> R.drawable.icon_figure_skating
            "FLOORBALL" -> R.drawable.icon_floorball
            "FORMULA-1" -> R.drawable.icon_formula1
            "FREESTYLE SKIING" -> R.drawable.icon_freestyle_skiing
            "FUTZAL" -> R.drawable.icon_futsal
            "GOLF" -> R.drawable.icon_golf
            "GR WRESTLING" -> R.drawable.icon_gr_wrestling
            "HANDBALL" -> R.drawable.icon_gandball
            "HORSERACE" -> R.drawable.icon_horse_racing
            "ICE HOCKEY" -> R.drawable.icon_hockey
            "INDOORHOCKEY" -> R.drawable.icon_hockeyball
            "JUDO" -> R.drawable.icon_judo
            "LUGE" -> R.drawable.icon_luge
            "MARTIAL ARTS" -> R.drawable.icon_martial_arts
            "MMA" -> R.drawable.icon_fight
            "NETBALL" -> R.drawable.icon_netball
            "NORDIC COMBINED" -> R.drawable.icon_nordic_combined
            "OLIMPIC GAMES" -> R.drawable.icon_olimpic_games
            "POKER" -> R.drawable.icon_cards
            "POLITICS" -> R.drawable.icon_politics
            "RAZNOE" -> R.drawable.icon_special
            "ROWING" -> R.drawable.icon_rowing
            "RHYTHMIC" -> R.drawable.icon_rhythmic
            "RUGBY" -> R.drawable.icon_rugby
            "RUGBY 7" -> R.drawable.icon_rugby
            "RUGBY LEAGUE" -> R.drawable.icon_rugby
            "RUGBY UNION" -> R.drawable.icon_rugby
            "SAILING" -> R.drawable.icon_sailing
            "SHOOTING" -> R.drawable.icon_shooting
            "SHORT TRACK" -> R.drawable.icon_short_track
            "SHOW_BUSINESS" -> R.drawable.icon_showbusiness
            "SKATE" -> R.drawable.icon_skate
            "SKELETON" -> R.drawable.icon_skeleton
            "SKI" -> R.drawable.icon_ski
            "SKI JUMPING" -> R.drawable.icon_skijumping
            "SNOOKER" -> R.drawable.icon_snooker
            "SNOWBOARD" -> R.drawable.icon_snowboard
            "SOCCER" -> R.drawable.icon_football
            "SOCCER.OUTRIGHTS" -> R.drawable.icon_football
            "SOFTBALL" -> R.drawable.icon_softball
            "SQWOSH" -> R.drawable.icon_sqwosh
            "SWIMMING" -> R.drawable.icon_swimming
            "SINCHRONIZED SWIMMING" -> R.drawable.icon_swimming
            "TABLE TENNIS" -> R.drawable.icon_table_tennis
            "TAEKWONDO" -> R.drawable.icon_taekwondo
            "TELEIGRA" -> R.drawable.icon_tv_game
            "TENNIS" -> R.drawable.icon_tennis
            "VFL" -> R.drawable.icon_default
            "VOLLEYBALL" -> R.drawable.icon_valeyball
            "WATER POLO" -> R.drawable.icon_water_polo
            "WEIGHTLIFTING" -> R.drawable.icon_weightlifting
            "WRESTLING" -> R.drawable.icon_wrestling
            else -> R.drawable.icon_default
        }
    }
}
