// Stand-in for the app's server: the shape of its in-memory state, read from apiserver/data.json.
package apiserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Everything the stand-in server knows; the JSON keys of data.json are these field names. */
public class Data {
    public String sign_package;
    public int free_store_days;
    public PriceRule price_rule;
    public List<Zone> zones = new ArrayList<>();
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<Station> stations = new ArrayList<>();
    public List<PayMethod> payment_methods = new ArrayList<>();
    public List<Courier> couriers = new ArrayList<>();
    public Notice notice;
    public List<String> banners = new ArrayList<>();
    public String point_rule;
    public String shipping_rule;
    public String contact_telephone;
    public List<Version> versions = new ArrayList<>();
    public List<Msg> messages = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();

    /** Price rule: chargeable kg = ceil(sum of max(kg, l*w*h/volume_divisor)). */
    public static class PriceRule {
        public double volume_divisor;
        public Tariff delivery;   // delivery "1"
        public Tariff pickup;     // delivery "2"
        public double commercial_extra; // category "2" (工商業區), delivery only
        public int points_per_hkd;      // points worth HK$1
        public double points_max_ratio; // part of the order that points may pay
        public int points_step;         // options offered by pointsSelection
        public int earn_points_per_hkd; // points earned per HK$1 paid
    }

    public static class Tariff {
        public double first_kg;
        public double extra_kg;
    }

    public static class Zone {
        public String name;
        public List<Area> child = new ArrayList<>();
    }

    public static class Area {
        public int id;
        public String area2;
        public double extra;         // remote-area surcharge for delivery
        public List<String> remark = new ArrayList<>();
    }

    public static class Warehouse {
        public int id;
        public String title, province, city, region, address, post_code, name, telephone;
    }

    public static class Station {
        public int id;
        public int area;
        public String region, address, telephone;
    }

    public static class PayMethod {
        public int id;
        public String name, remark, image;
    }

    public static class Courier {
        public int id;
        public String name;
    }

    public static class Notice {
        public String notice, whatsapp_number, whatsapp_notice, message;
    }

    public static class Version {
        public String name, platform, website, version_name, url, content;
        public int version, isChecked;
    }

    public static class Msg {
        public int id;
        public String title, content, created_at;
        public int read;
    }

    public static class Account {
        public int id;
        public String name, email, telephone, password, rec_code;
        public int sex;
        public double balance;
        public int points;
        public int station;           // default pick-up station id, 0 = none
        public List<Address> addresses = new ArrayList<>();
        public List<Parcel> parcels = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Topup> topups = new ArrayList<>();
        public List<PointRec> points_records = new ArrayList<>();
        public List<WalletRec> wallet_records = new ArrayList<>();
        public List<Deduct> deductions = new ArrayList<>();
        public List<Msg> messages = new ArrayList<>();
        public Set<Integer> read_common = new HashSet<>();
    }

    public static class Address {
        public int id;
        public String name, telephone, address;
        public int region;   // area id
        public int category; // 1 住宅, 2 工商業區
        public int status;   // 1 under review, 2 approved
        public int default_address;
    }

    /** A parcel: status 1 = claimed (not yet in the warehouse), 2 = in the warehouse, 3 = in an order. */
    public static class Parcel {
        public int id;
        public int status;
        public String express, express_number, description, remark, date;
        public int days_ago = -1;    // data file only: date = today minus this many days
        public double weight, length, width, height;
    }

    public static class Order {
        public int id;
        public String express_number, date, status_time;
        public int status;
        public int delivery;          // 1 delivery, 2 self pick-up
        public int address_id;        // address id or station id
        public String to_name, to_telephone, to_address;
        public List<Integer> packages = new ArrayList<>();
        public double weight_total, weight, shipping_fee, extra, point_amount, total;
        public int points_used;
        public int payment_method_id;
        public String payment_method;
        public List<String> img = new ArrayList<>();
    }

    /** A top-up: status 1 = awaiting approval, 2 = credited. */
    public static class Topup {
        public int id;
        public String order_id, date;
        public double amount;
        public int status;
        public int payment_method;
        public List<String> img = new ArrayList<>();
    }

    public static class PointRec {
        public String order_num, desc, points, date;
        public int type; // 1 spent (shown red), 2 earned
    }

    public static class WalletRec {
        public String order_id, amount, color, date;
    }

    public static class Deduct {
        public String remark, status_name, amount, date;
    }
}
