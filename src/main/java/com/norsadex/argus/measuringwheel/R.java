package com.norsadex.argus.measuringwheel;

public final class R {

    private R() {}

    public static final class color {
        public static int black = 0x7f050002;
        public static int ic_launcher_background = 0x7f050014;
        public static int purple_200 = 0x7f050017;
        public static int purple_500 = 0x7f050018;
        public static int purple_700 = 0x7f050019;
        public static int teal_200 = 0x7f05001a;
        public static int teal_700 = 0x7f05001b;
        public static int white = 0x7f05001e;

        private color() {}
    }

    public static final class drawable {
        public static int baseline_save_48 = 0x7f070002;
        public static int round_delete_24 = 0x7f07002b;
        public static int round_home_24 = 0x7f07002c;
        public static int round_info_24 = 0x7f07002d;
        public static int round_keyboard_arrow_down_24 = 0x7f07002e;
        public static int round_keyboard_arrow_up_24 = 0x7f07002f;
        public static int round_list_24 = 0x7f070030;
        public static int round_location_off_24 = 0x7f070031;
        public static int round_location_on_24 = 0x7f070032;
        public static int round_refresh_24 = 0x7f070033;
        public static int round_settings_24 = 0x7f070034;
        public static int round_sort_24 = 0x7f070035;
        public static int round_start_24 = 0x7f070036;
        public static int round_stop_24 = 0x7f070037;

        private drawable() {}
    }

    public static final class id {
        public static int mainActivity = 0x7f080046;
        public static int navigation = 0x7f080048;

        private id() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_foreground = 0x7f0b0001;
        public static int ic_launcher_round = 0x7f0b0002;

        private mipmap() {}
    }

    public static final class navigation {
        public static int navigation = 0x7f0c0000;

        private navigation() {}
    }

    public static final class string {
        public static int _1_otvorite_postavke = 0x7f0d0000;
        public static int _1_sa_ekajte_da_aplikacija_pribavi_lokaciju = 0x7f0d0001;
        public static int _2_idite_na_privatnost_lokacija = 0x7f0d0002;
        public static int _2_kada_se_pojavi_poruka = 0x7f0d0003;
        public static int _3_mo_ete_zapo_eti_kretanje = 0x7f0d0004;
        public static int _3_pronadjite_aplikaciju = 0x7f0d0005;
        public static int _4_proverite = 0x7f0d0006;
        public static int app_name = 0x7f0d0008;
        public static int brisanje = 0x7f0d000d;
        public static int broj_merenja = 0x7f0d000e;
        public static int broj_povezanih_satelita = 0x7f0d000f;
        public static int da_bismo_vam = 0x7f0d002d;
        public static int da_biste_koristili_aplikaciju = 0x7f0d002e;
        public static int da_li_sacuvati_merenje = 0x7f0d002f;
        public static int da_li_ste_sigurni = 0x7f0d0030;
        public static int dozvola_nije_odobrena = 0x7f0d0053;
        public static int dozvola_odobrena = 0x7f0d0054;
        public static int dozvola_za_lokaciju_je_neophodna = 0x7f0d0055;
        public static int dozvola_za_lokaciju_je_potrebna = 0x7f0d0056;
        public static int dozvole = 0x7f0d0057;
        public static int gps_status = 0x7f0d005d;
        public static int greska = 0x7f0d005e;
        public static int greska_pri_cuvanju = 0x7f0d005f;
        public static int help = 0x7f0d0060;
        public static int home = 0x7f0d0061;
        public static int hvala_na_odvojenom_vremenu = 0x7f0d0062;
        public static int jedinica_za_merenje = 0x7f0d0065;
        public static int kliknite_na_dugme = 0x7f0d0066;
        public static int location_off = 0x7f0d0067;
        public static int location_on = 0x7f0d0068;
        public static int measure = 0x7f0d006a;
        public static int measure_wheel = 0x7f0d006b;
        public static int merenje = 0x7f0d006c;
        public static int merenje_sacuvano = 0x7f0d006d;
        public static int mo_ete_ih_pregledati = 0x7f0d006e;
        public static int nadmorska_visina = 0x7f0d006f;
        public static int nazad = 0x7f0d00c1;
        public static int nema_sacuvanih_merenja = 0x7f0d0074;
        public static int o_aplikaciji = 0x7f0d0079;
        public static int obrisi = 0x7f0d007a;
        public static int oceni_nas_na_playstore = 0x7f0d007b;
        public static int odobri_dozvolu = 0x7f0d007c;
        public static int odustani = 0x7f0d007d;
        public static int otkazi = 0x7f0d0087;
        public static int ova_aplikacija = 0x7f0d0088;
        public static int please_enable_gps = 0x7f0d0089;
        public static int please_grant_location = 0x7f0d008a;
        public static int podesavanja = 0x7f0d008b;
        public static int pokretanje_merenja = 0x7f0d008c;
        public static int preciznost = 0x7f0d008d;
        public static int pribavljanje_lokacije = 0x7f0d008e;
        public static int pristup_lokaciji = 0x7f0d008f;
        public static int recenzijaopis = 0x7f0d0092;
        public static int sacuvaj = 0x7f0d009a;
        public static int sacuvaj_trenutno_merenje = 0x7f0d009b;
        public static int sacuvajp = 0x7f0d009c;
        public static int sacuvana_merenja = 0x7f0d009d;
        public static int save = 0x7f0d009e;
        public static int saved = 0x7f0d009f;
        public static int settings = 0x7f0d00a2;
        public static int sortiranje = 0x7f0d00a4;
        public static int spremno = 0x7f0d00a5;
        public static int start = 0x7f0d00a6;
        public static int stop = 0x7f0d00a8;
        public static int upute = 0x7f0d00bd;
        public static int uvanje_merenja = 0x7f0d00be;
        public static int verzija = 0x7f0d00bf;
        public static int vrednost = 0x7f0d00c0;

        private string() {}
    }

    public static final class style {
        public static int Theme_BankningAppUI = 0x7f0e0008;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;

        private xml() {}
    }
}
